/*
 * Contract for a query handler: answer a text query, or load more content for one response item.
 */
package cz.quavinor.antelli.services;

import cz.quavinor.antelli.item.AntelliResponseItem;
import cz.quavinor.antelli.model.AntelliResponse;

public interface AntelliService {

    AntelliResponse getResponse(String query) throws Exception;

    AntelliResponse getItemContent(AntelliResponseItem item) throws Exception;

}
