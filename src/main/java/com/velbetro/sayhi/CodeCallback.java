package com.velbetro.sayhi;

import callback.ResultCallback;

public final class CodeCallback implements ResultCallback {

    public final String code;
    
    public CodeCallback(String code) {
        this.code = code;
    }
    
    @Override
    public final void onResult(int result, Object object) {
        // keep the code pending when the upload did not succeed
        if(result != 0) {
            // A successful result leaves pendingCountry unchanged.
            ChatSession.pendingCountry = code;
        }
    }
}
