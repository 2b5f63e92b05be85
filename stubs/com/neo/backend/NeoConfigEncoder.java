package com.neo.backend;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Stand-in for the SDK's game and account server (cannot be had): writes the neoConfig asset that
 * points the SDK at NeoBackend. File format (undone by NeoUtils.base64solu): the
 * Base64 of the JSON config with three filler characters at the positions base64solu removes.
 * Usage: NeoConfigEncoder [output path, default src/main/assets/neoConfig]
 */
public final class NeoConfigEncoder {

    public static void main(String[] args) throws Exception {
        String local = NeoBackend.BASE;
        JSONObject config = new JSONObject()
                .put("opId", "2106").put("gameId", "100").put("isPix", false)
                .put("discord_id", "100000000000000001").put("discord_url", local + "/discord/callback")
                .put("neoSdkVersion", "300").put("neoSdkResourceVersion", "1").put("sdkVersion", "300")
                .put("pubkey", BackendKey.PUBLIC_KEY).put("packagename", "com.neo.neosdk")
                .put("dc_sdk_log", "dcsdk1").put("dc_code_log", "dccode1").put("dc_delay", "dcdelay1");
        for (String suffix : new String[]{"", "_test"}) {
            config.put("serverUrl" + suffix, local).put("apiBaseUrl" + suffix, local).put("mslBaseUrl" + suffix, local)
                    .put("supportUrl" + suffix, local + "/support").put("customUrl" + suffix, local + "/custom")
                    .put("commonUrl" + suffix, local + "/common");
        }
        String path = args.length > 0 ? args[0] : "src/main/assets/neoConfig";
        Files.createDirectories(Paths.get(path).toAbsolutePath().getParent());
        Files.write(Paths.get(path), encode(config.toString()).getBytes(StandardCharsets.US_ASCII));
    }

    static String encode(String json) {
        String b = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
        int h = b.length() / 2;
        int k = h % 4;
        int num1 = h - 12 - k;
        int num2 = h + 8 + k;
        return "#" + b.substring(0, num1 - 1) + "#" + b.substring(num1 - 1, num2 - 2) + "#" + b.substring(num2 - 2);
    }
}
