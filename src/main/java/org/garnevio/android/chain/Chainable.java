package org.garnevio.android.chain;

/**
 * 标记所有可串联执行的处理单元
 */
interface Chainable {

}
