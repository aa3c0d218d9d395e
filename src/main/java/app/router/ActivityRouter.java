/*
 * Starts an activity for a route name: RouterChain resolves the name to a class name, the class is
 * loaded by reflection, and the bundle is attached as extras. The method returns false for an
 * empty name, an unresolved route or a class that cannot be loaded.
 */
package app.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.quarinex.component.router.Router;

public class ActivityRouter implements Router {
    @Override
    public boolean route(Context context, String name, Bundle bundle) {

        boolean matchFound = false;
        if (!TextUtils.isEmpty(name)) {

            String className = RouterChain.getInstance().resolve(name);

            if (!TextUtils.isEmpty(className)) {

                try {

                    Class<?> activityClazz = Class.forName(className);
                    Intent intent = new Intent(context, activityClazz);
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // matchFound is set only after startActivity has returned.
                    context.startActivity(intent);
                    matchFound = true;

                } catch (ClassNotFoundException e) {
                    // unknown class: the route is not handled
                }

            }

        }

        return matchFound;
    }
}
