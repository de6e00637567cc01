/*
 * Shows one knowledge-base Answer as a list item. The constructor passes the answer text to the
 * inherited addToSpeak. getView inflates the layout once and keeps it in the inherited cachedView,
 * hiding or wiring each contact button depending on which attributes are non-null. onClick turns
 * the clicked button's attribute into an Intent for dialing, mailing, a browser or a map. It
 * starts that Intent from the context saved by the last getView call, so getView must run before
 * any click.
 */
package cz.quavinor.antelli.knowledgebase;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import cz.quavinor.antelli.R;
import cz.quavinor.antelli.item.AntelliResponseItem;

public class AnswerItem extends AntelliResponseItem implements View.OnClickListener {


    /**
     * Overwritten on every getView call, even when the cached view is returned, and read by
     * onClick to start activities.
     */
    Context context;
    private Answer answer;

    public AnswerItem(Answer answer) {
        this.answer = answer;
        addToSpeak(answer.getAnswer());
    }

    @Override
    public View getView(Context context, ViewGroup parent) {
        this.context = context;

        // The first built view is returned unchanged, so attributes set after the first call do
        // not show.
        if (cachedView != null){
            return cachedView;
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.item_answer, parent, false);

        ImageView image = (ImageView) view.findViewById(R.id.image);
        ImageButton buttonPhone = (ImageButton) view.findViewById(R.id.buttonPhone);
        ImageButton buttonEmail = (ImageButton) view.findViewById(R.id.buttonEmail);
        ImageButton buttonLink = (ImageButton) view.findViewById(R.id.buttonLink);
        ImageButton buttonFacebook = (ImageButton) view.findViewById(R.id.buttonFacebook);
        ImageButton buttonYoutube = (ImageButton) view.findViewById(R.id.buttonYoutube);
        ImageButton buttonLocation = (ImageButton) view.findViewById(R.id.buttonLocation);


        TextView text = (TextView) view.findViewById(R.id.text);
        text.setText(answer.getAnswer());

        // Without attributes the whole button row and the image are hidden and no listener is set,
        // so onClick is never reached for this item.
        if(answer.getAttributes() != null) {


            if (answer.getAttributes().get("image") != null) {
                Picasso.with(context).load((String) answer.getAttributes().get("image")).into(image);
            }else{
                image.setVisibility(View.GONE);
            }

            // Each button stays visible and clickable only when its attribute is non-null; the
            // Answer JSON constructor stores a missing or null key as null.
            if (answer.getAttributes().get("phone") == null){
                buttonPhone.setVisibility(View.GONE);
            }else{
                buttonPhone.setOnClickListener(this);
            }

            if (answer.getAttributes().get("email") == null){
                buttonEmail.setVisibility(View.GONE);
            }else{
                buttonEmail.setOnClickListener(this);
            }

            if (answer.getAttributes().get("web") == null){
                buttonLink.setVisibility(View.GONE);
            }else{
                buttonLink.setOnClickListener(this);
            }

            if (answer.getAttributes().get("facebook") == null){
                buttonFacebook.setVisibility(View.GONE);
            }else{
                buttonFacebook.setOnClickListener(this);
            }

            if (answer.getAttributes().get("youtube") == null){
                buttonYoutube.setVisibility(View.GONE);
            }else{
                buttonYoutube.setOnClickListener(this);
            }

            // The location button needs any one of address, latitude or longitude, but onClick
            // acts only with both coordinates or with an address.
            if (answer.getAttributes().get("address") == null && answer.getAttributes().get("latitude") == null && answer.getAttributes().get("longitude") == null){
                buttonLocation.setVisibility(View.GONE);
            }else{
                buttonLocation.setOnClickListener(this);
            }

        }else{
            view.findViewById(R.id.layoutButtons).setVisibility(View.GONE);
            image.setVisibility(View.GONE);
        }

        cachedView = view;

        return view;
    }


    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.buttonPhone:
                intent = new Intent(Intent.ACTION_DIAL);
                // The phone value is appended by string concatenation, without URI encoding.
                intent.setData(Uri.parse("tel:" + answer.getAttributes().get("phone")));
                context.startActivity(intent);
                break;
            case R.id.buttonEmail:
                // Uri.fromParts encodes the address itself, and the chooser lets the user pick a
                // mail app.
                Intent i = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", (String)answer.getAttributes().get("email"), null));
                context.startActivity(Intent.createChooser(i, "Odeslat Email"));
                break;
            case R.id.buttonLink:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)answer.getAttributes().get("web")));
                context.startActivity(intent);
                break;
            case R.id.buttonFacebook:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)answer.getAttributes().get("facebook")));
                context.startActivity(intent);
                break;
            case R.id.buttonYoutube:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String)answer.getAttributes().get("youtube")));
                context.startActivity(intent);
                break;
            case R.id.buttonLocation:

                // Coordinates win over the address when both are present: latitude 50.08 and
                // longitude 14.42 give geo:50.08,14.42?q=50.08,14.42. The Double casts match the
                // values Answer stores with getDouble. With one coordinate and no address nothing
                // is started.
                if(answer.getAttributes().get("latitude") != null && answer.getAttributes().get("longitude") != null){
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + Double.toString((Double) answer.getAttributes().get("latitude")) + "," + Double.toString((Double) answer.getAttributes().get("longitude")) + "?q=" + Double.toString((Double) answer.getAttributes().get("latitude")) + "," + Double.toString((Double) answer.getAttributes().get("longitude"))));
                    context.startActivity(intent);
                }else if(answer.getAttributes().get("address") != null){
                    // The address is URI-encoded so spaces and commas survive in the q parameter
                    // of the free-text map search.
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode((String) answer.getAttributes().get("address"))));
                    context.startActivity(intent);
                }

                break;
        }
    }
}
