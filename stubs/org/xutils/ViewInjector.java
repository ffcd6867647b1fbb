// Stand-in for xUtils3 (org.xutils, not on the class path): only the members this app calls.
package org.xutils;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Sets @ViewInject fields and binds @Event methods, including those declared in superclasses.
 * Views missing from the layout are skipped. Each view id gets one click listener: classes are
 * handled from the topmost superclass down, and within a class methods in name order, so when
 * two methods name the same id the subclass wins, and within one class the method whose name
 * sorts last wins.
 */
public final class ViewInjector {

    private static final String TAG = "ViewInjector";

    ViewInjector() {
    }

    public void inject(Activity activity) {
        // No layout is set here, unlike xUtils3, whose inject(Activity) first calls setContentView
        // with the @ContentView layout.
        inject(activity, new ActivityFinder(activity));
    }

    public void inject(Object handler, View view) {
        inject(handler, new ViewFinder(view));
    }

    private interface Finder {
        View find(int id);
    }

    private static class ActivityFinder implements Finder {
        private final Activity activity;

        ActivityFinder(Activity activity) {
            this.activity = activity;
        }

        @Override
        public View find(int id) {
            return activity.findViewById(id);
        }
    }

    private static class ViewFinder implements Finder {
        private final View root;

        ViewFinder(View root) {
            this.root = root;
        }

        @Override
        public View find(int id) {
            return root.findViewById(id);
        }
    }

    private void inject(Object handler, Finder finder) {
        // the handler's own classes, topmost superclass first; framework classes carry no annotations
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = handler.getClass(); c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")) {
                break;
            }
            chain.add(c);
        }
        Collections.reverse(chain);

        for (Class<?> c : chain) {
            injectFields(handler, c, finder);
        }

        Map<Integer, Method> clickMethods = new LinkedHashMap<>();
        for (Class<?> c : chain) {
            Method[] methods = c.getDeclaredMethods();
            Arrays.sort(methods, new Comparator<Method>() {
                @Override
                public int compare(Method a, Method b) {
                    int r = a.getName().compareTo(b.getName());
                    return r != 0 ? r : a.toString().compareTo(b.toString());
                }
            });
            for (Method method : methods) {
                Event event = method.getAnnotation(Event.class);
                if (event == null) {
                    continue;
                }
                if (event.type() != View.OnClickListener.class) {
                    // Only click listeners can be bound in this stub, unlike xUtils3, which binds
                    // whatever listener interface type names, such as View.OnLongClickListener.
                    throw new UnsupportedOperationException("@Event type " + event.type().getName()
                            + " on " + method + " is not supported");
                }
                for (int id : event.value()) {
                    clickMethods.put(id, method);
                }
            }
        }
        for (Map.Entry<Integer, Method> entry : clickMethods.entrySet()) {
            View view = finder.find(entry.getKey());
            if (view == null) {
                Log.w(TAG, "no view 0x" + Integer.toHexString(entry.getKey()) + " for " + entry.getValue());
                continue;
            }
            view.setOnClickListener(new MethodClickListener(handler, entry.getValue()));
        }
    }

    private static void injectFields(Object handler, Class<?> c, Finder finder) {
        for (Field field : c.getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject == null) {
                continue;
            }
            View view = finder.find(inject.value());
            if (view == null) {
                Log.w(TAG, "no view 0x" + Integer.toHexString(inject.value()) + " for " + field);
                continue;
            }
            if (!field.getType().isInstance(view)) {
                Log.e(TAG, "view 0x" + Integer.toHexString(inject.value()) + " is a "
                        + view.getClass().getName() + ", not assignable to " + field);
                continue;
            }
            try {
                field.setAccessible(true);
                field.set(handler, view);
            } catch (IllegalAccessException e) {
                Log.e(TAG, "cannot set " + field, e);
            }
        }
    }

    private static class MethodClickListener implements View.OnClickListener {
        private final Object handler;
        private final Method method;

        MethodClickListener(Object handler, Method method) {
            this.handler = handler;
            this.method = method;
            method.setAccessible(true);
        }

        @Override
        public void onClick(View v) {
            try {
                // Every click reaches the method in this stub, unlike xUtils3, which drops an
                // onClick that arrives within 300 ms of the previous one.
                method.invoke(handler, v);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
