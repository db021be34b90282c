/*
 * Shows an about page: a WebView filled with HTML built in code, which includes the app's version
 * name read from the package manager.
 */
package view;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

import zenraRix.android.R;

public class SobreActivity extends Activity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        
        WebView web = new WebView (this);
        
        setContentView(web);

 		String packageName = getPackageName();

        String version=null;
		try
		{
			// If the lookup throws, version stays null and the page shows the text "null".
			version = getPackageManager().getPackageInfo(packageName, 0).versionName;
			
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
        
        String resumo = "<html> <body><center> <img src=\"img/quasar.jpg\" ><h2>  Quasar BPF Android </b>  "+
        		version +"</h2><h4><br> Desenvolvido por: <br>Exemplo Sistemas Ltda<br><a href=http://www.devstudio.example>www.devstudio.example<br></a>"+
					"<br>Equipe:<br><li>Ana Souza<br></li><li>Carlos Lima<br></li></center> </h4></body></html>";
        
        web.loadDataWithBaseURL("file:///android_asset/", resumo, "text/html", "utf-8", null);
        web.setBackgroundColor(this.getResources().getColor(R.color.DiariaFundo));
        
	}
	
	

}
