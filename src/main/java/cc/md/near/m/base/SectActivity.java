package cc.md.near.m.base;

import android.content.Intent;
import android.widget.ImageView;

import com.garleto.near.app.entity.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;

import net.tsz.afinal.FinalDb;

import zline.base.RootActivity;

/**
 * Base activity with helpers for loading images, storing beans and sending broadcasts.
 */
public class SectActivity extends RootActivity {

	private ImageLoader imageLoader;

	public void imageLoad(ImageView imageView, String url) {
		if (imageLoader == null) {
			imageLoader = new ImageLoader(this);
		}
		imageLoader.displayImage(url, imageView);
	}

	/**
	 * Updates the bean's stored row (same id), or saves it when none is stored yet.
	 */
	public void dbUpdate(Object bean) {
		FinalDb db = FinalDb.create(this);
		Object id = readId(bean);
		boolean stored = false;
		if (id != null) {
			List<?> rows = db.findAll(bean.getClass());
			if (rows != null) {
				for (Object row : rows) {
					if (id.equals(readId(row))) {
						stored = true;
						break;
					}
				}
			}
		}
		if (stored) {
			db.update(bean);
		} else {
			db.save(bean);
		}
	}

	public void sendBroadcast(String action) {
		sendBroadcast(new Intent(action));
	}

	private static Object readId(Object bean) {
		for (Class<?> c = bean.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField("id");
				field.setAccessible(true);
				return field.get(bean);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}
}
