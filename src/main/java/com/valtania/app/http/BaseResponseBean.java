/*
 * Empty base type that bounds the classes RxJsonHttpHandler parses responses into.
 */
package com.valtania.app.http;

public class BaseResponseBean {
}
