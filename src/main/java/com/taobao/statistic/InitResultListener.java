/*
 * Receives the result code of a session's InitAction. A nonzero code is stored in the
 * StatusRecorder as an init-failure status with the code and is logged as an error, while zero is
 * only logged.
 */
package com.taobao.statistic;

import com.taobao.statistic.dispatch.Logger;
import com.taobao.statistic.dispatch.store.StatusRecorder;

class InitResultListener implements ResultCallback {
    
    final StatSession session;

    InitResultListener(StatSession session) {
        this.session = session;
    }
    
    @Override
    public void onResult(int code) {
        // The engine is read through the session at callback time, so nothing is recorded if the
        // session has already cleared it.
        if ((this.session.engine != null) && (code != 0)) {
            StatusRecorder recorder = this.session.engine.getStorage().getStatusRecorder();
            if (recorder != null) {
                // Example: code 3 is stored as the failure state's text followed by "(3)".
                recorder.putString("APP_STATUS", String.format("%s(%d)", new Object[]{AppState.INIT_USERTRACK_SDK_FAIL.toString(), Integer.valueOf(code)}));
                recorder.commit();
            }
        }

        // Logging happens only when the engine also has an environment.
        if ((this.session.engine != null) && (this.session.engine.getEnvironment() != null)) {
            if (code == 0) {
                Logger.log(
                        1,
                        "TBSEngine(init)",
                        "ResultCode:" + code);
            } else {
                Logger.logError(
                        1,
                        "TBSEngine(init)",
                        "ResultCode:" + code);
            }
        }
    }
}
