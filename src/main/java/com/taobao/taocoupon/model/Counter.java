package com.taobao.taocoupon.model;

public class Counter
{
    public int pageNum;
    public int count;

    {
        count = 1;
    }

    public Counter()
    {
        setCount(1);
        setValue(1);
    }

    public Counter(int value)
    {
        setValue(value);
    }

    public void setValue(int value)
    {
        this.pageNum = value;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
