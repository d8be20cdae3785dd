/*
 * Uses the same uniforms and setters as EquirectangularBlendFilter but loads a separate fragment
 * shader from a raw resource. createDefault reuses the parent's static setup, so both filters
 * start from identical values.
 */
package com.melrevo.lucidapp.module.core.render.filter;

import com.common.utils.Utils;
import com.melrevo.lucidapp.R;

public class EquirectangularVideoBlendFilter extends EquirectangularBlendFilter {

	private static String getEquirectangularVideoFragmentShader(){
		return Utils.readRawTextFile(R.raw.equirectangular_video_gl_fragment);
	}

	public EquirectangularVideoBlendFilter() {
		super(getEquirectangularVideoFragmentShader());
	}
	
	public static EquirectangularVideoBlendFilter createDefault(){
		EquirectangularVideoBlendFilter equirectangularBlendFilter = new EquirectangularVideoBlendFilter();
		setupEquirectangularBlendFilter(equirectangularBlendFilter);
		return equirectangularBlendFilter;
	}

}
