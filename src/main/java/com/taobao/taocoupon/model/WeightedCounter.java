package com.taobao.taocoupon.model;

public class WeightedCounter extends Counter
{
	public int weight;

	public WeightedCounter(int value, int weight)
	{
		super(value);
		this.weight = weight;
	}
}
