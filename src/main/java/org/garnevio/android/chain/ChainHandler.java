/*
 * Base for one step of a HandlerChain. The chain stores incoming data through handleInput, which
 * returns accept's verdict, and then calls process. process reads getInput and hands its result
 * onward with setOutput, and detach afterwards drops the chain reference.
 */
package org.garnevio.android.chain;

/**
 * 基于chain的处理单元基础类
 */
public abstract class ChainHandler {
	/**
	 * 存放传入数据
	 */
	private Object input = null;
	/**
	 * 保存处理后要输出的数据
	 */
	private Object output = null;

	/**
	 * 保存当前处理单元拥有的对象链对象
	 */
	private Chainable chain = null;

	final void setChain(Chainable chain) {
		this.chain = chain;
	}

	public void detach() {
		// prevent cycle reference
		this.chain = null;
	}

	/**
	 * 子类服务来接受对象链对当前角色的合法性测试
	 * 
	 * @param data
	 *            传递到当前节点的数据对象
	 * @return 如果当前数据对象能由当前处理单元接受则返回<b>true</b>
	 */
	public abstract boolean accept(Object data);

	final boolean handleInput(Object data) {
		this.input = data;
		return accept(data);
	}

	protected Object getInput() {
		return input;
	}

	protected void setOutput(Object output) {
		this.output = output;
	}

	/**
	 * Returns the last value set, which is not cleared between runs.
	 */
	Object getOutput() {
		return output;
	}

	/**
	 * 真正处理输入数据的公共入口，在调用之前一定调用{@link ChainHandler#accept(Object)}进行测试
	 */
	public abstract void process();
}
