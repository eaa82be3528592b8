/*
 * Paging state made of a page number and a count; every constructor leaves count at 1.
 */
package com.taobao.taocoupon.model;

public class Counter
{
    public int pageNum;
    public int count;

    {
        // Runs before either constructor body, so new Counter(3) still ends with pageNum 3 and
        // count 1.
        count = 1;
    }

    public Counter()
    {
        setCount(1);
        setPageNum(1);
    }

    public Counter(int pageNum)
    {
        setPageNum(pageNum);
    }

    public void setPageNum(int pageNum)
    {
        this.pageNum = pageNum;
    }

    public void setCount(int count)
    {
        this.count = count;
    }
}
