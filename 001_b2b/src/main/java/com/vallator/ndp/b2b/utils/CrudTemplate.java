/*
 * Contract for a type that lists its records as an ApiResponse.
 */
package com.vallator.ndp.b2b.utils;

import com.vallator.ndp.b2b.model.response.ApiResponse;

public interface CrudTemplate
{
    public ApiResponse list();
}
