package com.taobao.taocoupon.model;

import java.io.Serializable;

public class DetailedCounter extends Counter implements Serializable
{
	public long duration;
	public String label;
	public long deadline;
	public int level;
	public int score;
	public String code;

	public DetailedCounter(int value, long deadline, int level, int score)
	{
		super(value);
		this.deadline = deadline;
		this.level = level;
		this.score = score;
	}

	public DetailedCounter(int value, long deadline, int level, String code, int score)
	{
		super(value);
		this.deadline = deadline;
		this.level = level;
		this.code = code;
		this.score = score;
	}
}
