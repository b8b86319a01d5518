package com.dallanex.creditcard.android.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * 资源工具类，可以根据 资源类型和资源名称获取资源标识
 * 
 */
public final class ResourceUtils {

	/**
	 * 根据资源类型和资源名称获取资源标识
	 * 
	 * @param ctx
	 *            上下文
	 * @param defType
	 *            资源类型
	 * @param resName
	 *            资源名称
	 * @return 资源标识
	 */
	public static int getResourceId(Context ctx, String defType, String resName) {
		// The name is looked up in the context's own package, and getIdentifier returns 0 when no
		// such resource exists.
		String packageName = ctx.getPackageName();
		Resources resources = ctx.getResources();
		return resources
				.getIdentifier(resName, defType.toString(), packageName);
	}

}
