/*
 * Empty package-private class with no members, so it holds no state and runs nothing.
 */
package com.taobao.cli.util;

class Placeholder {

}
