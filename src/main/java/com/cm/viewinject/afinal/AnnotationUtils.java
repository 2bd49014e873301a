/*
 * Uses reflection to fill fields marked with ViewInject, walking from the activity's class up
 * through its superclasses to a stop class. Each non-empty click name is wired to a listener that
 * looks up the named public method on every tap.
 */
package com.cm.viewinject.afinal;

import android.app.Activity;
import android.view.View;

import com.cm.viewinject.ViewInject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 注入 @ViewInject 标注的控件和点击方法
 */
public class AnnotationUtils {

	/**
	 * 从 activity 的类向上直到 stopClass（不含），把找到的控件赋给字段；找不到的控件跳过，可以重复调用
	 */
	public static void initInjectedView(final Activity activity, Class<?> stopClass) {
		// The walk stops before stopClass, so fields that class or its superclasses declare are
		// not injected. A null stopClass walks all the way up to Object.
		for (Class<?> c = activity.getClass(); c != null && c != stopClass; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				ViewInject inject = field.getAnnotation(ViewInject.class);
				if (inject == null) {
					continue;
				}
				View view = activity.findViewById(inject.id());
				// A view missing from the current layout leaves its field unchanged. A later call,
				// after a new content view is set, fills it in.
				if (view == null) {
					continue;
				}
				try {
					field.setAccessible(true);
					field.set(activity, view);
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
				final String click = inject.click();
				if (click.length() > 0) {
					view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							invokeClick(activity, click, v);
						}
					});
				}
			}
		}
	}

	/** 调用点击方法；activity 没有该方法时不做任何事 */
	private static void invokeClick(Activity activity, String name, View v) {
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included, that take exactly one
			// View. A misspelt name makes the tap do nothing.
			method = activity.getClass().getMethod(name, View.class);
		} catch (NoSuchMethodException e) {
			return;
		}
		try {
			method.invoke(activity, v);
		} catch (Exception e) {
			// Exceptions thrown by the click method arrive wrapped in InvocationTargetException,
			// so their cause is unwrapped and rethrown.
			throw new RuntimeException(e.getCause() != null ? e.getCause() : e);
		}
	}
}
