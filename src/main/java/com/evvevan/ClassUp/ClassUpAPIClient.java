/*
 * Declares the one HTTP call the AWS API Gateway mobile SDK builds a client from. usersInfoGet
 * sends GET /users/info with four string query parameters and maps the response body to UIRequest.
 */
package com.evvevan.ClassUp;

import com.amazonaws.mobileconnectors.apigateway.annotation.Operation;
import com.amazonaws.mobileconnectors.apigateway.annotation.Parameter;
import com.amazonaws.mobileconnectors.apigateway.annotation.Service;
import com.evvevan.ClassUp.model.UIRequest;

@Service(endpoint = "https://api-gateway.example/prod_v1")
public interface ClassUpAPIClient {

    /**
     * Invokes GET /users/info.
     *
     * @param userId
     * @param deviceToken
     * @param emoticons
     * @param idLists
     * @return UIRequest
     */
    @Operation(method = "GET", path = "/users/info")
    UIRequest usersInfoGet(
            @Parameter(location = "query", name = "user_id") String userId,
            @Parameter(location = "query", name = "deviceToken") String deviceToken,
            @Parameter(location = "query", name = "emoticons") String emoticons,
            @Parameter(location = "query", name = "idLists") String idLists);
}
