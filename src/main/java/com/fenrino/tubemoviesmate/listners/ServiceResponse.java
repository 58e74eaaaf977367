package com.fenrino.tubemoviesmate.listners;

import com.google.gson.Gson;

/**
 * ServiceResponse class is used to  notify UI thread on completion of background operation
 * such as Web-service access, browse storage etc
 * i.e. ServiceResponse class object can be used to  pass object of any class from background thread to UI thread .
 */
public class ServiceResponse {
	/**
	 * Raw body text. toString returns it unchanged, which is how HTML pages are read.
	 */
	public String serviceResponse;

	/**
	 * @param serviceResponse the serviceResponse to set
	 */
	public void setServiceResponse(String serviceResponse) {
		this.serviceResponse = serviceResponse;
	}

	/**
	 * getServiceResponse method used to retrieve passed object from background thread 
	 */
	public Object getServiceResponse(Class<?> responseClass) {
		// Parses the stored text as JSON into a new responseClass object on every call. Gson
		// returns null for a null body.
		return new Gson().fromJson(serviceResponse, responseClass);
	}

	@Override
	public String toString() {
		return this.serviceResponse;
	}

}
