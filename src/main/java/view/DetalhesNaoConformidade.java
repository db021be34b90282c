/*
 * Edits the non-conformity details of the controller's current answer: a description, a corrective
 * action and an optional photo. onCreate calls controller.iniNaoConformidade before loading stored
 * values into the fields. OK needs both texts, then saves them and closes. The camera button saves
 * the texts first. The camera then writes to the fixed file "to", and onActivityResult scales that
 * image to 1024 pixels on its longer side, saves it under a generated name and records the name on
 * the controller. The rotate buttons rewrite that saved file. Cancel, or a confirmed back press,
 * clears the photo and the details and saves.
 */
package view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import controller.QuasarController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import model.Resposta;

import zenraRix.android.R;

public class DetalhesNaoConformidade extends Activity implements View.OnClickListener
{
	private QuasarController controller = QuasarController.getInstance();
	EditText editAcaoCorretiva;
	EditText editDescricao;
	ImageView imageView;
	/**
	 * The saved, scaled photo; it stays null until a photo is taken on this screen, and while it
	 * is null the rotate buttons do nothing.
	 */
	File mImageFile;
	// A fixed path, so it is the same when this screen is recreated while the camera is open.
	File to = new File( Environment.getExternalStorageDirectory() + "/zenraRix/img/", "foto.jpg" );
	String mSelectedImagePath;
	Button buttonok;
	Button buttonCancelar;
	/**
	 * Request code that links onActivityResult back to the camera intent.
	 */
	private static final int TAKE_PICTURE = 200;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		setContentView( R.layout.detalhes_nao_conformidade );

		controller.iniNaoConformidade();

		Resposta resposta = controller.getResposta();

		editDescricao = (EditText) findViewById( R.id.editTextDescricaoNaoConformidade );
		editDescricao.setOnClickListener( this );
		if ( controller.getDescricaoNaoConformidade() != null )
		{
			editDescricao.setText( controller.getDescricaoNaoConformidade() );
		}

		editAcaoCorretiva = (EditText) findViewById( R.id.editTextAcaoCorretiva );
		editAcaoCorretiva.setOnClickListener( this );
		if ( controller.getAcaoCorretiva() != null )
		{
			editAcaoCorretiva.setText( resposta.getAcao_corretiva() );
		}

		imageView = (ImageView) findViewById( R.id.imageViewNaoConformidade );

		ImageButton iButton = (ImageButton) findViewById( R.id.imageButtonCamera );
		iButton.setOnClickListener( this );

		buttonok = (Button) findViewById( R.id.buttonokNaoConformidade );
		buttonok.setOnClickListener( this );

		buttonCancelar = (Button) findViewById( R.id.buttonCancelarNaoConformidade );
		buttonCancelar.setOnClickListener( this );

		ImageButton rotateLeft = (ImageButton) findViewById( R.id.images_rotate_left );
		rotateLeft.setOnClickListener( this );

		ImageButton rotateRight = (ImageButton) findViewById( R.id.images_rotate_right );
		rotateRight.setOnClickListener( this );
	}

	@Override
	public void onClick( View v )
	{
		switch ( v.getId() )
		{
		case R.id.buttonokNaoConformidade:

			// The corrective action is checked before the description, so when both are empty only
			// the corrective-action message appears.
			if ( editAcaoCorretiva.getText().toString().length() == 0 )
			{
				Toast.makeText( this, "Escreva a ação corretiva para a não conformidade", Toast.LENGTH_LONG ).show();
			}
			else
			{
				if ( editDescricao.getText().toString().length() == 0 )
				{
					Toast.makeText( this, "Escreva a descrição da não conformidade", Toast.LENGTH_LONG ).show();
				}
				else
				{
					controller.setAcaoCorretiva( editAcaoCorretiva.getText().toString() );
					controller.setDescricaoNaoConformidade( editDescricao.getText().toString() );
					controller.respostaNConformeSave();
					finish();
				}
			}

			break;

		case R.id.buttonCancelarNaoConformidade:
			cancelar();

			break;

		case R.id.imageButtonCamera:
			// The texts are stored and saved the same way OK does, but without requiring them to
			// be filled, before the camera activity takes over.
			controller.setAcaoCorretiva( editAcaoCorretiva.getText().toString() );
			controller.setDescricaoNaoConformidade( editDescricao.getText().toString() );
			controller.respostaNConformeSave();

			// The camera writes to the fixed temporary file "to", and mkdirs creates zenraRix/img
			// when it is absent.
			to.getParentFile().mkdirs();

			Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
			intent.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile( to ) );
			startActivityForResult( intent, TAKE_PICTURE );

			break;

		case R.id.images_rotate_right:

			if ( mImageFile != null && mImageFile.exists() )
			{

				try
				{
					// Rotating rewrites the saved file in place at JPEG quality 70, so each turn
					// compresses the image again.
					Bitmap map = BitmapFactory.decodeFile( mImageFile.getAbsolutePath() );

					map = RotateBitmap( map, 90 );

					FileOutputStream fos = new FileOutputStream( mImageFile );

					map.compress( Bitmap.CompressFormat.JPEG, 70, fos );
					fos.close();

					imageView.setImageBitmap( map );
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}

			}

			break;

		case R.id.images_rotate_left:

			if ( mImageFile != null && mImageFile.exists() )
			{
				try
				{
					Bitmap map = BitmapFactory.decodeFile( mImageFile.getAbsolutePath() );

					// -90 turns counter-clockwise; the right-hand button uses 90 for clockwise.
					map = RotateBitmap( map, -90 );

					FileOutputStream fos = new FileOutputStream( mImageFile );

					map.compress( Bitmap.CompressFormat.JPEG, 70, fos );
					fos.close();

					imageView.setImageBitmap( map );
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}

			break;
		}
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		super.onActivityResult( requestCode, resultCode, data );

		switch ( requestCode )
		{
		case TAKE_PICTURE:

			if ( resultCode == Activity.RESULT_OK )
			{
				try
				{
					int largura = 0;
					Bitmap bMap = BitmapFactory.decodeFile( to.getAbsolutePath() );

					// The temporary capture is deleted once decoded; only the scaled copy is kept.
					to.delete();

					// Redimensiona a imagem
					largura = 1024;
					// Example: a 3264x2448 capture gets scale 1024/3264, about 0.314, and becomes
					// 1024x768.
					bMap = getResizedBitmap( bMap, largura );

					// Any earlier photo of this answer is cleared before the new one is recorded.
					controller.cleanFotoResposta( controller.getResposta() );

					// criando nome da foto para salvar
					String photo = String.valueOf( controller.getUsuario().getId() ) + "_" + String.valueOf( controller.getQuestao().getId() ) + "_"
							+ String.valueOf( controller.getQuesito().getId() ) + "_" + new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() ) + ".jpg";

					// Diretorio fotos
					mImageFile = new File( Environment.getExternalStorageDirectory() + "/zenraRix/img/", photo );
					// The name joins the user id, question id, quesito id and a timestamp to the
					// second, for example 7_12_3_<date>_<time>.jpg; the folder was created before
					// the camera was launched.
					FileOutputStream fos = new FileOutputStream( mImageFile );

					bMap.compress( Bitmap.CompressFormat.JPEG, 70, fos );
					fos.close();

					imageView.setImageBitmap( bMap );

					// Only the file name is stored; the folder is always zenraRix/img on external
					// storage.
					controller.setFoto( mImageFile.getName() );
				}
				catch ( IOException e )
				{
					e.printStackTrace();
				}
			}
			break;
		}
	}

	/**
	 * Cria a imagem redimensionada, com base no tamanho passado.
	 */
	public Bitmap getResizedBitmap( Bitmap bm, float maiorLado )
	{

		// Scales so the longer side equals maiorLado while keeping the aspect ratio; scaleWidth
		// and scaleHeight both work out to escala. Smaller images are enlarged: 800x600 with 1024
		// gives escala 1.28 and a result of 1024x768.
		float maiorLadoPhoto = 0;

		if ( bm.getWidth() >= bm.getHeight() )
		{
			// width maior
			maiorLadoPhoto = bm.getWidth();
		}
		else
		{
			// height maior
			maiorLadoPhoto = bm.getHeight();
		}

		float escala = maiorLado / maiorLadoPhoto;

		float newW = bm.getWidth() * escala;
		float newH = bm.getHeight() * escala;

		float scaleWidth = newW / bm.getWidth();
		float scaleHeight = newH / bm.getHeight();
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale( scaleWidth, scaleHeight );

		// "RECREATE" THE NEW BITMAP
		int width = bm.getWidth();
		int height = bm.getHeight();
		// The matrix applies the scale to the whole source; filter false scales without bilinear
		// smoothing.
		Bitmap resizedBitmap = Bitmap.createBitmap( bm, 0, 0, width, height, matrix, false );

		return resizedBitmap;
	}

	private void cancelar()
	{
		// Removes the photo and the details, then saves, so the answer is stored without them.
		controller.cleanFotoResposta( controller.getResposta() );
		controller.cleanDetalhesNConformidade();
		controller.respostaNConformeSave();
		finish();
	}

	@Override
	public void onBackPressed()
	{
		DialogInterface.OnClickListener clickCancelar = new DialogInterface.OnClickListener()
		{
			public void onClick( DialogInterface dialog, int which )
			{
				switch ( which )
				{
				case DialogInterface.BUTTON_POSITIVE:
					// No break follows, but the default case only breaks, so falling through
					// changes nothing.
					cancelar();
				default:
					break;
				}
			}
		};

		AlertDialog.Builder buildercancelar = new AlertDialog.Builder( this );
		buildercancelar.setTitle( "Atenção!" );
		buildercancelar.setMessage( "Todos os dados digitados serão perdidos. Deseja continuar?" ).setPositiveButton( "Sim", clickCancelar ).setNegativeButton( "Não", clickCancelar ).create().show();

	}

	public Bitmap RotateBitmap( Bitmap source, float angle )
	{
		Matrix matrix = new Matrix();
		matrix.postRotate( angle );
		// filter true smooths the rotated pixels; at 90 or -90 the result's width and height are
		// swapped.
		return Bitmap.createBitmap( source, 0, 0, source.getWidth(), source.getHeight(), matrix, true );
	}

}
