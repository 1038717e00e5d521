/*
 * Declares a generic contract for CRUD-style REST controllers. List, get, create, update and
 * delete each take the servlet request plus an ApiRequest whose payload type is T, and each
 * returns an ApiResponse inside a ResponseEntity. EntityController has methods with the same names
 * but does not implement this interface, and it uses a different payload type for each method.
 */
package com.vallator.ndp.b2b.controller;

import com.vallator.ndp.b2b.model.request.ApiRequest;
import com.vallator.ndp.b2b.model.response.ApiResponse;
import com.vallator.ndp.common.exceptions.NDPException;

import javax.servlet.http.HttpServletRequest;

import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.RequestBody;

public interface ControllerInterface<T> {

	public ResponseEntity<ApiResponse> list(HttpServletRequest request, @RequestBody ApiRequest<T> req)
			throws Exception, NDPException;

	public ResponseEntity<ApiResponse> get(HttpServletRequest request, @RequestBody ApiRequest<T> req)
			throws Exception, NDPException;

	public ResponseEntity<ApiResponse> create(HttpServletRequest request, @RequestBody ApiRequest<T> req)
			throws Exception, NDPException;

	public ResponseEntity<ApiResponse> update(HttpServletRequest request, @RequestBody ApiRequest<T> req)
			throws Exception, NDPException;

	public ResponseEntity<ApiResponse> delete(HttpServletRequest request, @RequestBody ApiRequest<T> req)
			throws Exception, NDPException;

}
