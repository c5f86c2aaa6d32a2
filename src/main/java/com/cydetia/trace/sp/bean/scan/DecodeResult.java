/*
 * Groups the Ccinfo, Scaninfo and Status of one decode; all three start null and change only
 * through the setters.
 */
package com.cydetia.trace.sp.bean.scan;

public class DecodeResult {
	
	private Ccinfo ccinfo;
	private Scaninfo scaninfo;
	private Status  status;
	
	public void setCcinfo(Ccinfo ccinfo){
		this.ccinfo = ccinfo;
	}
	public Ccinfo getCcinfo(){
		return ccinfo;
	}
	public void setScaninfo(Scaninfo scaninfo){
		this.scaninfo = scaninfo;
	}
	public Scaninfo getScaninfo(){
		return scaninfo;
	}
	public void setStatus(Status status){
		this.status = status;
	}
	public Status getStatus(){
		return status;
	}
	
}
