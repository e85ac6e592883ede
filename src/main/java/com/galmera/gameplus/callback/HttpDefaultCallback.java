package com.galmera.gameplus.callback;

/** The usual typed answer: subclass it anonymously with the model type, e.g. new HttpDefaultCallback<LoginInfoModel>() {...}. */
public abstract class HttpDefaultCallback<T> extends AbstractHttpCallback<T> {
}
