/*
 * Counter that starts at page 1 and count 1, with a label that stays null until set.
 */
package com.taobao.taocoupon.model;

public class NamedCounter extends Counter
{
	private String label;

	public NamedCounter()
	{
		super(1);
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

}
