-- Emoji list that HtmlFilter reads: each tag found in a text is turned into an image of url.
create table if not exists blg_emoji_list (
  id  integer primary key,
  tag varchar(255) not null,
  url varchar(1024) not null
);
