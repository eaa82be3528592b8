/*
 * A fixed list of five Integer codes, filled in the constructor and exposed through
 * StatConfig.reportCodes.
 */
package com.taobao.statistic;

import java.util.ArrayList;

final class ReportCodes extends ArrayList {
    
    ReportCodes() {
        
        add(Integer.valueOf(1));
        add(Integer.valueOf(2));
        add(Integer.valueOf(1005));
        add(Integer.valueOf(6001));
        add(Integer.valueOf(6002));
    }
}
