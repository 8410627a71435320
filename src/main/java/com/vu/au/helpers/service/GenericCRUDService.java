package com.vu.au.helpers.service;

import com.google.common.collect.Iterables;
import com.google.common.collect.Multimap;
import com.vu.au.helpers.db.GenericDao;
import com.vu.au.helpers.exceptions.NotFoundException;
import com.vu.au.helpers.exceptions.ServiceException;
import com.vu.au.helpers.exceptions.ValidationException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * This class can be used to save the time when we are creating a CRUD.
 * You only need to pass the Model, Basic and Key classes in order to process 
 * the CRUD requests.
 * 
 * The basic object represents the object you want to create, it can be different
 * to the Model entity, for example, if you want to create a user you need an
 * username and password set the owner id and access details to that user. For this purpose
 * the model for this user should have the owner and account details, but you don't 
 * want to ask that by the API.
 * 
 * You can use the {@link ModelAttribute} annotation to map the attributes
 * of your Basic object to your Model object. 
 * 
 * @param <Model> The entity that you will use to interact with the database
 * @param <Basic> The entity representing the object that you want to create 
 * @param <Key> The id of your object
 */
public class GenericCRUDService<Model, Basic, Key> {
	
	private Logger log = LogManager.getLogger(GenericCRUDService.class);
	
	private GenericDao<Model, Key> dao;
	
	Class<Model> modelClass;
	
	public GenericCRUDService(Class<Model> modelClass) {
		super();
		this.modelClass = modelClass;
	}

	public void setDao(GenericDao<Model, Key> dao) {
		this.dao = dao;
	}
	
	/**
	 * Returns a one-element list with the entity from read. A missing id throws NotFoundException.
	 */
	public ApiResponse<Model> get(Key id) throws ServiceException{
		return successResponse(read(id));
	}
	

	public ApiResponse<Model> list(Multimap<String, String> queryParameters) throws ServiceException {

		ApiResponse<Model> response=new ApiResponse<Model>();

		int page=0;
		int pageSize=0;
		// Paging applies only when both page and pageSize are present; otherwise both stay 0. Only
		// the first value of each is used. A non-numeric value throws NumberFormatException.
		if(queryParameters!=null && queryParameters.containsKey("page") && queryParameters.containsKey("pageSize")) {
			page=Integer.parseInt(Iterables.get(queryParameters.get("page"), 0));
			pageSize=Integer.parseInt(Iterables.get(queryParameters.get("pageSize"), 0));
		}
		response.setPage(page);
		response.setPageSize(pageSize);

		// The full parameter map, including page and pageSize, is passed to the dao.
		response.setModelList(getList(queryParameters));

		response.setMessage("Success");
		response.setErrorMessage("Success");

		return response;
	}


	/**
	 * Builds a new Model from the ModelAttribute fields of basic, stores it through the dao and
	 * returns it. Model needs an accessible no-argument constructor.
	 */
	public ApiResponse<Model> create(Basic basic) throws Exception {
		Model model = modelClass.newInstance();
		mapAttributes(basic, model, true);
		dao.create(model);
		
		return successResponse(model);
	}
	
	/**
	 * Reads the stored model, applies the ModelAttribute fields of basic that are not null, mapped
	 * as create maps them, and stores it through the dao. A missing id throws NotFoundException.
	 */
	public ApiResponse<Model> update(Key id, Basic basic) throws ServiceException {
		Model model = read(id);
		try {
			mapAttributes(basic, model, false);
		} catch (Exception e) {
			log.error(e);
			throw new ServiceException(e.getMessage());
		}
		
		return successResponse(dao.update(model));
	}
	
	/**
	 * Sets each ModelAttribute field of basic that is not null on model, through its mapper and
	 * under its name. With checkRequired, a null required field aborts with ValidationException.
	 */
	protected void mapAttributes(Basic basic, Model model, boolean checkRequired) throws Exception {
		List<Field> basicFields = getFields(basic);
		AttributeMapper mapper=null;
		
		for (Field basicField : basicFields) {

			basicField.setAccessible(true);
			
			ModelAttribute annotation = basicField.getDeclaredAnnotation(ModelAttribute.class);
			if(annotation == null) {
				continue;
			}
			Object basicValue = basicField.get(basic);
			
			// A null required field aborts with ValidationException. A null optional field leaves
			// the model field at its default value.
			if(basicValue == null && checkRequired && annotation.required()) {
				String message = String.format("The field %s is required to create a new %s.", basicField.getName(), this.modelClass.getSimpleName());
				log.error(message);
				throw new ValidationException(message);
			} else if(basicValue == null) {
				continue;
			}
			
			if(annotation.mapper() != null) {
				mapper = annotation.mapper().newInstance();
				basicValue=mapper.map(basicValue);
			}
			Field modelField;
			if(annotation.name() == null) {
				// We expect the same name
				modelField=this.modelClass.getField(basicField.getName());
			} else {
				// getField only finds public fields of the model. An unknown name throws
				// NoSuchFieldException.
				modelField = this.modelClass.getField(annotation.name());
			}
			// The mapped value must be assignable to the model field's type, or set throws
			// IllegalArgumentException.
			modelField.set(model, basicValue);
		}
	}
	
	/**
	 * Reads first, so a missing id throws NotFoundException before any delete. The deleted entity
	 * is returned in the response.
	 */
	public ApiResponse<Model> delete(Key id) throws ServiceException {
		Model model = read(id);
		
		dao.delete(model);
		
		return successResponse(model);
		
	}

	/**
	 * A one-element list with the model, and "Success" in both messages.
	 */
	protected ApiResponse<Model> successResponse(Model model) {
		ApiResponse<Model> response=new ApiResponse<Model>();
		response.setModelList(new ArrayList<Model>());
		response.getModelList().add(model);
		response.setMessage("Success");
		response.setErrorMessage("Success");
		return response;
	}

	protected Model read(Key id) throws NotFoundException {
		Model model = this.dao.read(id);
		
		if(model == null) {
			String message = String.format("Could not find %s with id: %s", this.modelClass.getSimpleName(), id);
			log.error(message);
			throw new NotFoundException(message);
		}

		return model;
	}

	/**
	 * A null dao result becomes an empty list, so callers never get null.
	 */
	protected List<Model> getList(Multimap<String, String> parameters){
		List<Model> modelList = this.dao.list(parameters);
		
		if(modelList == null) {
			String message = String.format("No %s were found for the given parameters.", this.modelClass.getSimpleName());
			log.info(message);
			modelList = new ArrayList<Model>();			
		}

		return modelList;
	}

	/**
	 * Only fields declared on the object's own class are returned; inherited fields are ignored.
	 */
	protected List<Field> getFields(Object object) {
		Field[] fields = object.getClass().getDeclaredFields();
		return Arrays.asList(fields);
	}
}
