/*
 * Serializable pair of EyeDetail readings, fluidFluid and optician. Util reads each one's left and
 * right values to build a patient's eye-info text message.
 */
package com.selvador.user.ask.vo;

import java.io.Serializable;

public class EyeInfo implements Serializable{
	private EyeDetail fluidFluid;
	private EyeDetail optician;
	public EyeDetail getFluidFluid() {
		return fluidFluid;
	}
	public void setFluidFluid(EyeDetail fluidFluid) {
		this.fluidFluid = fluidFluid;
	}
	public EyeDetail getOptician() {
		return optician;
	}
	public void setOptician(EyeDetail optician) {
		this.optician = optician;
	}
	
	
}
