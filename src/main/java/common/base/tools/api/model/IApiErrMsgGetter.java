package common.base.tools.api.model;

/**
 * 错误信息根据内部错误码获得对应外部错误码和错误信息
 */
public interface IApiErrMsgGetter {

    /**
     * 根据内部错误码获得对应外部错误码和错误信息
     */
    public String get(
            int curCode,
            int prefixCode,
            String curApiMod,
            String curApiSub
    );

}
