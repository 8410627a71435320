package com.vu.au.helpers.service;

import com.vu.au.helpers.api.response.APIResponse;

import java.util.List;

/**
 * Answer of {@link GenericCRUDService}: the common API fields and the models found.
 */
public class ApiResponse<Model> extends APIResponse {

	private List<Model> modelList;

	public List<Model> getModelList() {
		return modelList;
	}

	public void setModelList(List<Model> modelList) {
		this.modelList = modelList;
	}
}
