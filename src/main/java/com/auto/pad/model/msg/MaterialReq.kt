/*
 * Request payload that carries only the identifier of a single material resource.
 */
package com.auto.pad.model.msg

data class MaterialReq (
    var materialId: String,                 //资源id
)
