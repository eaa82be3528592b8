/*
 * The two HTTP verbs a gateway call can use.
 */
package com.taobao.cli.invoker;

public enum HttpMethod {
	GET, POST
}
