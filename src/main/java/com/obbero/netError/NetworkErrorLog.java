/*
 * Shows a short Chinese toast for a numeric error code: 2 parse error, 3 register first, 4 server
 * busy, 5 no data, 6 bad parameters.
 */
package com.obbero.netError;

import android.content.Context;
import android.widget.Toast;

/**
 * 业务错误
 */
public class NetworkErrorLog {
	public static void networkErrorOperate(Context context, int what) {
		switch (what) {
		case 3:
			Toast.makeText(context, "请您先进行注册！", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			Toast.makeText(context, "服务器繁忙！", Toast.LENGTH_SHORT).show();
			break;
		case 2:
			Toast.makeText(context, "数据解析错误！", Toast.LENGTH_SHORT).show();
			break;
		case 5:
			Toast.makeText(context, "无相关数据", Toast.LENGTH_SHORT).show();
			break;
		case 6:
			Toast.makeText(context, "请求参数出错！", Toast.LENGTH_SHORT).show();
				break;
		// Any other code, including 0 and 1, shows the network-timeout text.
		default:
			Toast.makeText(context, "网络超时", Toast.LENGTH_SHORT).show();
			break;
		}
	}

}
