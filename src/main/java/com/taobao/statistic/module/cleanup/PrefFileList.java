/*
 * Fixed list of the two shared-preference file names that PrefsCleaner deletes.
 */
package com.taobao.statistic.module.cleanup;

import java.util.ArrayList;

final class PrefFileList extends ArrayList
{
    PrefFileList()
    {
        add(new String("usertrackstartedcount.xml"));
        add(new String("usertrack_depository.xml"));
    }
}
