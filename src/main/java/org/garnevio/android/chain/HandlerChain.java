/*
 * Runs ChainHandlers in the order they were added, giving the initial data to the first and each
 * handler's output to the next. A handler that rejects its input ends the run with false.
 */
package org.garnevio.android.chain;

import java.util.ArrayList;

/**
 * {@link ChainHandler}序列，帮助清晰真确地多个处理单元
 */
public class HandlerChain implements Chainable {
	/**
	 * 处理单元列表
	 */
	private ArrayList handlers = new ArrayList();
	/**
	 * 对象链的初始数据
	 */
	private Object data = null;
	/**
	 * 处理对象内部用来终结和退出自己的控制变量
	 */
	private int state = 0;

	/**
	 * 向串联器中添加一个处理单元
	 */
	public HandlerChain addHandler(ChainHandler handler) {
		// Null handlers and handlers already present by equals are skipped, so each runs at most
		// once per execute.
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
		return this;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * 执行当前对象链保存的所有处理单元
	 */
	public boolean execute() {
		// An empty chain returns false instead of passing the data through.
		if (handlers == null || handlers.size() <= 0)
			return false;
		// state is reset each run; 1 or 2 stops before the next handler with false or true
		// respectively.
		state = 0;
		Object data = this.data;
		for (ChainHandler handler : (ArrayList<ChainHandler>) handlers) {
			if (state == 1)
				return false;
			if (state == 2)
				return true;

			handler.setChain(this);
			if (!handler.handleInput(data))
				return false;
			handler.process();
			handler.detach();
			data = handler.getOutput();
		}
		return true;
	}
}
