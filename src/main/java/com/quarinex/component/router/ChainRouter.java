/*
 * Router that tries a list of routers in insertion order and stops at the first one that reports
 * the command handled. The builder's list is handed over as is, so routers added to the builder
 * after build also change the router already built.
 */
package com.quarinex.component.router;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinex.framework.exception.KidException;

import java.util.ArrayList;
import java.util.List;

public class ChainRouter implements Router {
    private List<Router> routers;

    private ChainRouter() {
    }

    private ChainRouter(ChainRouterBuilder builder) {
        this.routers = builder.routers;
    }

    @Override
    public boolean route(Context context, String command, Bundle extras) {
        if (routers == null) {
            throw new KidException("routers == null");
        }
        if (TextUtils.isEmpty(command)) {
            throw new KidException("command == null");
        }
        // With no routers the result stays false; otherwise it is the last answer given, which is
        // true only if some router matched.
        boolean result = false;
        for (Router router : routers) {
            result = router.route(context, command, extras);
            if (result) {
                break;
            }
        }
        return result;
    }

    public static class ChainRouterBuilder {
        private List<Router> routers = new ArrayList<>();

        public ChainRouterBuilder addRouter(Router router) {
            if (routers == null) {
                throw new IllegalStateException("routers == null");
            }
            routers.add(router);
            return this;
        }

        public ChainRouter build() {
            return new ChainRouter(this);
        }
    }
}
