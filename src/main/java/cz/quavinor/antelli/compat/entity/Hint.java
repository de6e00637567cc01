/*
 * Observable suggestion shown to the user: a title, an optional command whose intent carries the
 * action, and the service it came from.
 */
package cz.quavinor.antelli.compat.entity;

import android.content.Intent;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableField;

import io.antelli.sdk.model.Command;

public class Hint extends BaseObservable {
	public ObservableField<String> title = new ObservableField<>();
    public ObservableField<Command> command = new ObservableField<>();

    private ServiceMeta service;

	public Hint(String title) {
		this.title.set(title);
	}

    public Hint(String title, Command command, ServiceMeta service) {
        this.title.set(title);
        this.command.set(command);
        this.service = service;
    }

    public Intent getIntent() {
        if(command.get() != null) {
            return command.get().getIntent();
        }
        // A title-only hint has no command, so callers get null here and must handle it.
        return null;
    }

    public ServiceMeta getService() {
        return service;
    }

    public void setService(ServiceMeta service) {
        this.service = service;
    }
}
