/*
 * A process-wide list that any code can add to or read.
 */
package com.taobao.statistic;

import java.util.ArrayList;
import java.util.List;

public class SharedData {

    public static List sharedList = new ArrayList();
}
