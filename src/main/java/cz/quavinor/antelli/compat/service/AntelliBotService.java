/*
 * A BaseDialogFlowService set up with one fixed client token string.
 */
package cz.quavinor.antelli.compat.service;

public class AntelliBotService extends BaseDialogFlowService {
    public AntelliBotService() {
        super("YOUR_DIALOGFLOW_CLIENT_TOKEN");
    }
}
