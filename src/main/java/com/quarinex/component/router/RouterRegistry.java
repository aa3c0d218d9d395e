/*
 * Process-wide registry that asks each added RouteResolver in registration order and returns the
 * first non-null class. It is created eagerly as a singleton, and its list is a plain ArrayList
 * with no locking.
 */
package com.quarinex.component.router;

import android.text.TextUtils;

import java.util.ArrayList;

public class RouterRegistry implements RouteResolver {
    private static RouterRegistry instance = new RouterRegistry();
    private ArrayList<RouteResolver> resolvers = new ArrayList<>();

    private RouterRegistry() {
    }

    public static RouterRegistry getInstance() {
        return instance;
    }

    public void addResolver(RouteResolver resolver) {
        if (resolvers == null) {
            resolvers = new ArrayList<>();
        }
        resolvers.add(resolver);
    }

    @Override
    public Class<?> findClass(String pathName) {
        Class<?> clazz = null;
        // An empty or null path returns null without asking any resolver, and so does a path that
        // no resolver knows.
        if (!TextUtils.isEmpty(pathName)) {
            for (RouteResolver resolver : resolvers) {
                clazz = resolver.findClass(pathName);
                if (clazz != null) {
                    break;
                }
            }
        }
        return clazz;
    }
}
