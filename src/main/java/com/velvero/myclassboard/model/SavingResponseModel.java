package com.velvero.myclassboard.model;

/**
 * The answer to a save: the Status and Message of ApiResponse.
 */
public class SavingResponseModel extends ApiResponse<Object> {
}
