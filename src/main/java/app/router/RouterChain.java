/*
 * Process-wide list of route resolvers, asked in the order they were added. The first non-empty
 * class name wins. An empty route gives null; if no resolver answers, the last resolver's null or
 * empty answer is returned.
 */
package app.router;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 路由链
 */
public class RouterChain implements RouteResolver {

    private ArrayList<RouteResolver> handlers = new ArrayList<>();

    private static RouterChain INSTANCE = new RouterChain();

    public static RouterChain getInstance() {
        return INSTANCE;
    }

    public void addHandler(RouteResolver resolver) {
        if(handlers==null){
            handlers = new ArrayList<>();
        }
        handlers.add(resolver);
    }

    private RouterChain(){ }

    @Override
    public String resolve(String route) {

        String clazzName = null;
        if (!TextUtils.isEmpty(route)) {
            for (RouteResolver resolver : handlers) {
                clazzName = resolver.resolve(route);
                if (!TextUtils.isEmpty(clazzName)) {
                    return clazzName;
                }
            }
        }

        return clazzName;

    }
}
