/*
 * Reflection-driven CRUD service: subclasses supply a DAO plus model and response classes, and
 * each call copies fields by name between the client object and a model instance, then wraps the
 * results in a response object. It relies on naming conventions: for a model class Video it calls
 * getVideoId and setVideoId(Integer) on the model and setVideos(List) on the response. The
 * response's direct superclass must declare setMessage, setErrorMessage, setPageCount and
 * setTotalCount. Incoming values pass through TypeParserFactory, so model field types drive
 * conversion.
 */
package com.vu.au.helpers.api.service;

import com.google.common.collect.Multimap;
import com.vu.au.helpers.api.response.APIResponse;
import com.vu.au.helpers.db.GenericDao;
import com.vu.au.helpers.exceptions.NotFoundException;
import com.vu.au.helpers.exceptions.ServiceException;
import com.vu.au.helpers.exceptions.ValidationException;

import io.swagger.annotations.ApiModelProperty;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.transaction.Transactional;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class GenericCRUDServiceImpl<T, R extends APIResponse> extends AbstractGenericCRUDService<R, T>{
    /**
     * Model class instantiated for create and update; its simple name also builds every reflective
     * method name.
     */
    Class<?> modelClass;
    /**
     * Response class instantiated on each call, so it needs an accessible no-argument constructor
     * for newInstance.
     */
    Class<?> responseClass;
    TypeParserFactory typeFactory;
    protected static Logger log = LogManager.getLogger(GenericCRUDServiceImpl.class);

    public GenericCRUDServiceImpl (Class<?> modelClass, Class<?> responseClass) {
        this.typeFactory = new TypeParserFactory();
        this.modelClass = modelClass;
        this.responseClass = responseClass;
    }

    protected abstract GenericDao getDao();

    /**
     * Shared by get, update and delete, so a missing id becomes a logged NotFoundException instead
     * of a null.
     */
    protected Object readAndCheck(Integer id) throws NotFoundException {
        Object found = getDao().read(id);

        if(found == null){
            String error = String.format("Could not find %s with id: %s", modelClass.getSimpleName(), id);
            log.error(error);
            throw new NotFoundException(error);
        }

        return found;
    }

    /**
     * Throws for any field marked required and otherwise returns false. It does not look at the
     * value, so create and update ask it only for a field whose value is null.
     */
    protected boolean isRequired(Field basicField) throws ValidationException, IllegalArgumentException, IllegalAccessException {
        if( basicField.getAnnotation(ApiModelProperty.class) != null &&
                basicField.getAnnotation(ApiModelProperty.class).required()){

            String error = String.format("Unable to create/update %s because the field %s can NOT be null",
                    modelClass.getSimpleName(), basicField.getName());
            log.error(error);
            throw new ValidationException(error);
        }
        return false;
    }

    @Override
    @Transactional
    public R get(Integer id) throws ServiceException {
        // The single record is wrapped in a one-element list because buildResponse sets a list
        // property.
        Object found = readAndCheck(id);
        List<Object> list = new ArrayList<Object>();
        list.add(found);
        return (R) buildResponse(list);
    }

    @Override
    @Transactional
    public R create(T postData) throws ServiceException {
        Object modelObject;

        try{
            // The model needs an accessible no-argument constructor, and fields the client object
            // does not carry keep their Java defaults.
            modelObject = modelClass.newInstance();
            
            // Every field declared on the client class must exist under the same name on the
            // model, or NoSuchFieldException is wrapped in ServiceException; inherited fields are
            // not copied.
            Field[] basicFields = postData.getClass().getDeclaredFields();
            for(Field basicField : basicFields) {
                basicField.setAccessible(true);
                // Non-null values are copied; a null value is skipped unless the field is
                // required, in which case isRequired throws.
                if(basicField.get(postData) != null || isRequired(basicField)) {
                    Field modelField = modelClass.getDeclaredField(basicField.getName());
                    modelField.setAccessible(true);
                    // Converts by the model field's type, for example an ISO 8601 string into a
                    // java.util.Date.
                    Object parsedValue = typeFactory.getParsedValue(modelField.getGenericType(), basicField.get(postData));
                    modelField.set(modelObject, parsedValue);
                }
            }
            
            getDao().create(modelObject);

            // A null id after the DAO call counts as a failed create; the message uses a toString
            // declared on the client class itself, otherwise NoSuchMethodException surfaces as
            // ServiceException.
            Method getId = modelClass.getDeclaredMethod("get"+modelClass.getSimpleName()+"Id");
            if(getId.invoke(modelObject) == null) {
                Method toString = postData.getClass().getDeclaredMethod("toString");
                throw new ValidationException(String.format("Could not create %s with params: %s",
                        modelClass.getSimpleName(), toString.invoke(postData)));
            }
            
            log.info(String.format("Successfully created %s with id %s", modelClass.getSimpleName(), getId.invoke(modelObject)));
            List<Object> list = new ArrayList<Object>();
            list.add(modelObject);
            return (R) buildResponse(list);
        }catch(InstantiationException | IllegalAccessException | SecurityException | 
                IllegalArgumentException | NoSuchFieldException | NoSuchMethodException|InvocationTargetException e){
            // Reflection failures are logged and rethrown as ServiceException carrying only the
            // message.
            log.error(e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional
    public R update(Integer id, T putData) throws ServiceException {
        Object original = readAndCheck(id);
        Object updated;

        try {
            // Builds a fresh model rather than editing the loaded one: only the id and the client
            // class's fields are set, so other model fields are left at their defaults.
            updated = modelClass.newInstance();

            Method setId = modelClass.getDeclaredMethod("set"+ modelClass.getSimpleName()+"Id", Integer.class);
            Method getId = modelClass.getDeclaredMethod("get"+ modelClass.getSimpleName()+"Id");
            // The id comes from the stored record found by readAndCheck.
            setId.invoke(updated, getId.invoke(original));

            Field[] basicFields = putData.getClass().getDeclaredFields();
            for(Field basicField : basicFields) {
                basicField.setAccessible(true);
                Field modelField = modelClass.getDeclaredField(basicField.getName());
                modelField.setAccessible(true);
                Object originalValue = modelField.get(original);
                
                // update only the provided fields
                if (basicField.get(putData) == null) {
                    // Throws for a required field sent as null; optional nulls fall through and
                    // keep the stored value.
                    isRequired(basicField);
                    modelField.set(updated, originalValue);
                } else {
                    Object parsedValue = typeFactory.getParsedValue(modelField.getGenericType(), basicField.get(putData));
                    modelField.set(updated, parsedValue);
                }
            }
            
            // The DAO receives the new instance, not the object returned by readAndCheck.
            getDao().update(updated);

            log.info(String.format("Successfully updated %s id %s", modelClass.getSimpleName(), getId.invoke(updated)));
            List<Object> list = new ArrayList<Object>();
            list.add(updated);
            return (R) buildResponse(list);
        } catch (InstantiationException | IllegalAccessException | NoSuchFieldException | SecurityException |
                IllegalArgumentException | NoSuchMethodException|InvocationTargetException e) {
            log.error(e);
            throw new ServiceException(e.getMessage());
        }
    }

    @Override
    @Transactional
    public R delete(Integer id) throws ServiceException {
        Object found = readAndCheck(id);

        // The getter is looked up after the delete only to log the id, and the response carries an
        // empty list.
        getDao().delete(found);
        try {
            Method getId = modelClass.getDeclaredMethod("get"+ modelClass.getSimpleName()+"Id");
            log.info(String.format("Successfully deleted %s id %s", modelClass.getSimpleName(), getId.invoke(found)));
        } catch (NoSuchMethodException | SecurityException | IllegalAccessException | 
                IllegalArgumentException | InvocationTargetException e) {
            log.error(e);
            throw new ServiceException(e.getMessage());
        }

        return (R) buildResponse(new ArrayList<Object>());
    }

    @Override
    @Transactional
    protected R getList(Multimap<String, String> queryParameters) throws ServiceException {
        // A null from the DAO becomes an empty list, so buildListResponse counts it as 0.
        List<Object> results = getDao().list(queryParameters);
        if(results == null){
            results = new ArrayList<Object>();
        }
        return (R) buildListResponse(queryParameters, results);
    }

    protected Object buildResponse(List<Object> list) throws ServiceException {
        try {
            Object response = responseClass.newInstance();

            // setMessage and setErrorMessage are looked up on the response's direct superclass
            // only, so the response must extend the class that declares them.
            Method setMessage = responseClass.getSuperclass().getDeclaredMethod("setMessage", String.class);
            setMessage.invoke(response, "Success");
            Method setErrorMessage = responseClass.getSuperclass().getDeclaredMethod("setErrorMessage", String.class);
            setErrorMessage.invoke(response, "Success");
            
            // The setter must take java.util.List exactly, since getDeclaredMethod matches
            // parameter types.
            Method setList = responseClass.getDeclaredMethod("set"+ modelClass.getSimpleName()+"s", List.class);
            setList.invoke(response, list);
            return response;
        } catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException |
                IllegalArgumentException | InvocationTargetException e) {
            log.error(e);
            throw new ServiceException(e.getMessage());
        }
    }

    protected Object buildListResponse(Multimap<String, String> queryParameters, List<Object> list) throws ServiceException {
        try{
            Object response = responseClass.newInstance();

            Method setList = responseClass.getDeclaredMethod("set"+ modelClass.getSimpleName()+"s", List.class);
            setList.invoke(response, list);
            // pageCount is the size of this page, while totalCount asks the DAO again with the
            // same query parameters; no messages are set here because list sets them afterwards.
            Method setPageCount  = responseClass.getSuperclass().getDeclaredMethod("setPageCount", Integer.class);
            setPageCount.invoke(response, list.size());
            Method setTotalCount = responseClass.getSuperclass().getDeclaredMethod("setTotalCount", Integer.class);
            setTotalCount.invoke(response, getDao().getTotalCount(queryParameters));

            return response;
        }catch (InstantiationException | IllegalAccessException | NoSuchMethodException | SecurityException |
                IllegalArgumentException | InvocationTargetException e){
            log.error(e);
            throw new ServiceException(e.getMessage());
        }
    }
}
