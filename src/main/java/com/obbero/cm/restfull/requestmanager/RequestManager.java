package com.obbero.cm.restfull.requestmanager;

/**
 * Base class of the request managers that send their requests to a
 * {@link com.obbero.cm.restfull.service.WorkerService}.
 */
public abstract class RequestManager {
}
