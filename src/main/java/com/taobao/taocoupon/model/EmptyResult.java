/*
 * Subclass of LoadError that adds no fields; unlike BaseResult, it is not Serializable.
 */
package com.taobao.taocoupon.model;

public class EmptyResult extends com.taobao.wireless.refresh.LoadError
{
}
