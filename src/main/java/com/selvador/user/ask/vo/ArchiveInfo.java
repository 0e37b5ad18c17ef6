/*
 * Serializable holder for two EyeDetail readings, FluidFluid and optician, each with a plain
 * getter and setter. Its shape matches EyeInfo.
 */
package com.selvador.user.ask.vo;

import java.io.Serializable;

public class ArchiveInfo implements Serializable {
	private EyeDetail FluidFluid;
	private EyeDetail optician;
	public EyeDetail getFluidFluid() {
		return FluidFluid;
	}
	public void setFluidFluid(EyeDetail fluidFluid) {
		FluidFluid = fluidFluid;
	}
	public EyeDetail getOptician() {
		return optician;
	}
	public void setOptician(EyeDetail optician) {
		this.optician = optician;
	}
}
