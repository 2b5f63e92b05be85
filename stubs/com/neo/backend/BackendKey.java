package com.neo.backend;

/**
 * Stand-in for the SDK's game and account server (cannot be had): the fixed RSA key pair of the
 * stand-in backend. PUBLIC_KEY (Base64 X.509) goes into neoConfig's pubkey, PRIVATE_KEY (Base64
 * PKCS#8) lets NeoBackend read the SIGN header.
 */
final class BackendKey {
    static final String PRIVATE_KEY =
            "MIICdQIBADANBgkqhkiG9w0BAQEFAASCAl8wggJbAgEAAoGBAKBlRU70aCnbLHsLAEbdw5ajBvIs" +
            "slmIltRPKberZiTe3amVQJALF6G97L7BUKcZYOgg/13thAR0S5It+ewJZUQqJLIHraJBbUR2ETOi" +
            "I6VbtT9VHH16CDasgPEtBbGfTgidh9W0jgGM0H0D55QnAmpPNzzztdpxysFNjWyhkW1rAgMBAAEC" +
            "gYAG7llgYA9gP6hcaM1KQqsBB2p1bJkIZW6fHgyfczimvzq06U4w60nKI3rng1MI5X/aiBKA7JKX" +
            "3q6lUndKS92kUtr6HxLfLJw6+Zz8tWbzMe0RuT4qXLKclcy+Ra4KsVBORn6hB6tI/jwp4GV6E51o" +
            "Rh8J/SBeTh92ngg/vEyoAQJBALps9gnzYVhLpmG/CNjJmHtZm+1Bfk8eHNdWL/w1HKDQeEWk898q" +
            "L4pGTHQE6mxEwQrH8jofXWfXIwO8aPA7zEECQQDcQWikU7kAsB5GOQISyKPwPmHAF2qpBL30JJnr" +
            "uWg3WXFbDwnC67cdjcuhTL6aPsGJMolDf8KZVvyGqipVGH6rAkAzht5STcTAJNit96E4WjAdF91z" +
            "LED/GTGbiyTkLsHk6Pn1Nex56C0PqPKEtr8cgbxhgHZA/l5QzzPMWo0eqUiBAkAE9eQpb0lHXrAP" +
            "3NDTI3mtu3nwHZblX5n3mattx6s1M+p9poUNwslI/RyM8XGJf8hUErNMtd/oHDFrxwFVEUwpAkAY" +
            "eKS8Zk0ngzXL6EpES3piLTwLNc5+V0VsRJ8onH8DWlj99wXU56NXFAbvyXn63F4NIaJBjQYpEWdS" +
            "wKyt0qak";

    static final String PUBLIC_KEY =
            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCgZUVO9Ggp2yx7CwBG3cOWowbyLLJZiJbUTym3" +
            "q2Yk3t2plUCQCxehvey+wVCnGWDoIP9d7YQEdEuSLfnsCWVEKiSyB62iQW1EdhEzoiOlW7U/VRx9" +
            "egg2rIDxLQWxn04InYfVtI4BjNB9A+eUJwJqTzc887XaccrBTY1soZFtawIDAQAB";

    private BackendKey() {
    }
}
