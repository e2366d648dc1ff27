package com.dravilia.model.bean;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Body of a failed JSON request (code other than "200"); nothing reads it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ResultJson implements Serializable {
}
