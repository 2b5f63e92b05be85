/*
 * Abstract base that declares one package-private login hook for subclasses to implement.
 */
package com.fenlevo.neosdk.module.login.thirdLogin;

public abstract class BaseLoginManager {

    abstract void login();
}
