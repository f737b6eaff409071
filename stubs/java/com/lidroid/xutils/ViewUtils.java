// Stand-in for xUtils 2 (com.lidroid.xutils), which no registry serves: view and click injection by reflection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	/** Sets each @ViewInject field to its view and makes each @OnClick method the click listener of its views; ids not in the layout are skipped. */
	public static void inject(final Activity activity) {
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi == null) continue;
				View v = activity.findViewById(vi.value());
				if (v == null) continue;
				try {
					f.setAccessible(true);
					f.set(activity, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
			}
			for (final Method m : c.getDeclaredMethods()) {
				OnClick oc = m.getAnnotation(OnClick.class);
				if (oc == null) continue;
				m.setAccessible(true);
				for (int id : oc.value()) {
					View v = activity.findViewById(id);
					if (v == null) continue;
					v.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							try {
								m.invoke(activity, view);
							} catch (InvocationTargetException e) {
								throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
							} catch (IllegalAccessException e) {
								throw new RuntimeException(e);
							}
						}
					});
				}
			}
		}
	}
}
