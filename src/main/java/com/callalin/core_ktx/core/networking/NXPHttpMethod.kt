package com.callalin.core_ktx.core.networking

/**
 * The constant names match the standard HTTP method names, e.g. GET and POST, so each name can
 * serve directly as the method string.
 */
enum class NXPHttpMethod {
    /**
     * 리소스 확인. 주로 데이터를 검색하기 위한 데이터 가져오는 좋은 예입니다.
     */
    GET,

    /**
     * GET과 동일하나 본문(body)이 없습니다. 전체 응답이 필요하지 않은 상황에서 헤더의 정보를 가져오기 위해 사용합니다.
     */
    HEAD,

    /**
     * 사용자의 생성을 담당하거나 작업을 수행할 때 사용합니다.
     */
    POST,

    /**
     * 서버에 리소스를 업로드하는 가장 좋은 방법을 제공합니다.
     */
    PUT,

    /**
     * 일부 리소스를 업데이트하는 가장 좋은 방법을 제공합니다.
     */
    PATCH,

    /**
     * 기존 자원을 삭제합니다.
     */
    DELETE,

    /**
     * 해당 리소스에서 제공되는 통신 옵션을 설명합니다.
     * 이 메소드는 "카탈로그" 요청이 가져오는 데 주로 사용됩니다.
     * 서버에서 사용할 수 있는 작업 전체를 나열합니다.
     */
    OPTIONS,

    /**
     * 프록시 서버가 SSL (HTTPS) 연결을 설정하기 위한 명령어입니다.
     */
    CONNECT,

    /**
     * 요청 메시지를 그대로 되돌려 받는 루프백 테스트를 수행합니다.
     */
    TRACE
}
