package com.welrovo.qfamily.ui.relative;

import com.welrovo.qfamily.ui.call.RelativeViewActivityAbstract;

/**
 * 家人查看Activity
 * 
 *
 */
public final class RelativeViewActivity extends RelativeViewActivityAbstract {
	
}
