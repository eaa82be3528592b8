/*
 * Empty Serializable subclass of LoadError that adds no fields or behaviour.
 */
package com.taobao.taocoupon.model;

import java.io.Serializable;

public class BaseResult extends com.taobao.wireless.refresh.LoadError implements Serializable
{

}
