package com.example.app.huitao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.app.huitao.R;

/**
 * Help entries given as question, answer, question, answer...: row n shows question 2n with the
 * answer 2n+1 under it. The item id is the row.
 */
public class QuestionAdapter extends ItemsAdapter<String> {

    public QuestionAdapter(Context context) {
        super(context);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size() / 2;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position * 2);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            holder = new ViewHolder();
            holder.tvQuestion = (TextView) convertView.findViewById(R.id.question_title);
            holder.tvAnswer = (TextView) convertView.findViewById(R.id.question_answer);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvQuestion.setText("Q：" + items.get(position * 2));
        holder.tvAnswer.setText("A：" + items.get(position * 2 + 1));
        return convertView;
    }

    private class ViewHolder {
        TextView tvQuestion;
        TextView tvAnswer;
    }
}
